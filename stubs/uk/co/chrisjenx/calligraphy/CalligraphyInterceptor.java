// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.CalligraphyInterceptor): the fork is not served.
// A served ViewPump interceptor that sets the configured font on every inflated text view.
package uk.co.chrisjenx.calligraphy;

import android.view.View;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public class CalligraphyInterceptor implements Interceptor {
    private final CalligraphyConfig config;

    public CalligraphyInterceptor(CalligraphyConfig config) {
        this.config = config;
        Calligraphy.setConfig(config);
    }

    @Override
    public InflateResult intercept(Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        View view = result.view();
        if (view != null) {
            CalligraphyUtils.onViewCreated(view, result.context(), result.attrs(), config);
        }
        return result;
    }
}
