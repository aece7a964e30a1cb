// Stands in for the open-log (business log) service: records every log it is given.
package standin;

import com.taptap.sdk.common.services.OpenLogService;
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class RecordingOpenLog implements OpenLogService {

    /** One business log as it reached the sink. */
    public static final class Log {
        public final String module;
        public final String action;
        public final Map<String, String> properties;

        Log(String module, String action, Map<String, String> properties) {
            this.module = module;
            this.action = action;
            this.properties = properties;
        }
    }

    public final BlockingQueue<Log> logs = new LinkedBlockingQueue<>();

    @Override
    public ITapOpenlog obtainOpenlog(String module, String version) {
        return (action, properties) -> logs.add(new Log(module, action, properties));
    }
}
