/*
 * Checks how a task's call style decides what happens on screen around its result. Each task
 * shares one recording view and one callback, so the order of their calls can be read off as a
 * single event list. The tests call onPreExecute and onPostExecute directly instead of running the
 * task. They expect the initial style to show loading and to report success or failure to the
 * reload view, while other styles leave the screen alone. Every style still calls back when a
 * result exists and always dismisses the loading view last.
 */
package com.nd.schoollife.ui.common.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.schoollife.common.bean.CommunityErrorBean;
import com.nd.schoollife.common.bean.SchoolLifeResultBase;
import com.nd.schoollife.ui.common.base.interfaces.AsyncTaskCallback;
import com.nd.schoollife.ui.common.base.interfaces.IProcessView4Task;
import com.nd.schoollife.ui.common.task.CallStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * How a task's call style decides the loading and reload display around its result.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskCallStyleTest {

    /**
     * Collects the view and callback calls in order, so one string comparison checks both which
     * calls happened and their sequence.
     */
    private final List<String> mEvents = new ArrayList<String>();

    private final IProcessView4Task mView = new IProcessView4Task() {
        public void showLoading() { mEvents.add("show"); }
        public void dismissLoading() { mEvents.add("dismiss"); }
        public void processReloadViewDisplay(boolean ok) { mEvents.add("reload:" + ok); }
    };

    /**
     * Records the task id and call style it was given, so the event list shows that the style
     * passes through unchanged.
     */
    private final AsyncTaskCallback mCallback = new AsyncTaskCallback() {
        public void processOnPostExecute(int code, CallStyle cs, Object result) { mEvents.add("callback:" + code + ":" + cs); }
    };

    /**
     * Every task carries id 7. doInBackground is never run here because the tests drive the
     * lifecycle callbacks by hand.
     */
    private BaseHttpAsyncTask task(CallStyle cs) {
        Context ctx = RuntimeEnvironment.getApplication();
        return new BaseHttpAsyncTask(ctx, mView, 7, cs, mCallback) {
            @Override
            protected Object doInBackground(String... params) {
                return null;
            }
        };
    }

    /**
     * A result code of 409 also gets an error bean attached, so the failing result resembles an
     * error response.
     */
    private static SchoolLifeResultBase result(int code) {
        SchoolLifeResultBase r = new SchoolLifeResultBase();
        r.setResultCode(code);
        if (code == 409) {
            r.setErrorBean(new CommunityErrorBean());
        }
        return r;
    }

    @Test
    public void firstLoadShowsLoadingAndReloadView() {
        BaseHttpAsyncTask t = task(CallStyle.CALL_STYLE_INIT);
        t.onPreExecute();
        t.onPostExecute(result(200));
        // For the initial style, a 200 result reports reload:true before the callback, and
        // dismissal comes last.
        assertEquals("[show, reload:true, callback:7:CALL_STYLE_INIT, dismiss]", mEvents.toString());

        mEvents.clear();
        // This task skips onPreExecute, so no "show" appears. The 409 result turns the reload view
        // to false and still reaches the callback.
        task(CallStyle.CALL_STYLE_INIT).onPostExecute(result(409));
        assertEquals("[reload:false, callback:7:CALL_STYLE_INIT, dismiss]", mEvents.toString());
    }

    @Test
    public void otherStylesLeaveTheScreenAndStillCallBack() {
        BaseHttpAsyncTask t = task(CallStyle.CALL_STYLE_LOADMORE);
        t.onPreExecute();
        t.onPostExecute(result(500));
        // The load-more style neither shows loading nor touches the reload view, even on a 500
        // result, but it still calls back.
        assertEquals("[callback:7:CALL_STYLE_LOADMORE, dismiss]", mEvents.toString());

        mEvents.clear();
        // A null result only dismisses the loading view: no reload display and no callback.
        task(CallStyle.CALL_STYLE_REFLASH).onPostExecute(null);
        assertEquals("[dismiss]", mEvents.toString());
    }
}
