package com.veldania.souyue.net;

import com.androidquery.callback.AjaxStatus;

/** Takes the failures of {@link Http} calls; successes go to the listener's {@code <method>Success}. */
public interface IHttpListener {
    /**
     * methodName is the method whose Success callback would have run.
     */
    void onHttpError(String methodName, AjaxStatus status);
}
