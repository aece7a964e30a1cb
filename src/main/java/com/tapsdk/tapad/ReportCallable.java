/*
 * Wraps one user action report so it can run on an executor; call builds and sends the request
 * through DeviceReportBuilder with the stored config and actions and returns its result.
 */
package com.tapsdk.tapad;

import java.util.concurrent.Callable;

/** A user action report as background work; mode 0 is the only one. */
public final class ReportCallable implements Callable<ReportResult> {
    public final DeviceReportBuilder builder;
    public final TapAdConfig config;
    public final UserAction[] userActions;
    public final int mode;

    public ReportCallable(DeviceReportBuilder builder, TapAdConfig config, UserAction[] userActions, int mode) {
        this.builder = builder;
        this.config = config;
        this.userActions = userActions;
        this.mode = mode;
    }

    @Override
    public ReportResult call() {
        return DeviceReportBuilder.callBuildRequest(builder, config, userActions);
    }
}
