// Backend replacement: a push the real server would send through Firebase (the FCM data payload).
package backend;

import java.util.Map;

public final class Push {
    public int toUserId;
    public Map<String, String> data;
}
