// QuickBlox replacement: the zone the settings name (kept only as a setting).
package com.quickblox.core;

public enum ServiceZone {
    DEVELOPMENT
}
