// Stand-in for the video trimmer's trim types (the stand-in trims nothing).
package com.gowtham.library.utils;

public enum TrimType {
    MIN_MAX_DURATION
}
