package com.tordalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordalia.StubServerRule;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** netPost answers on the main thread by the server's result, and a saved login reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class NetPostTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    public static class Screen extends BaseActivtiy {
        final List<String> calls = new ArrayList<String>();
        OFNetMessage last;

        @Override
        public void uiSuccess(OFNetMessage msg) {
            calls.add("success:" + msg.threadName);
            last = msg;
        }

        @Override
        public void uiError(OFNetMessage msg) {
            calls.add("error:" + msg.threadName);
            last = msg;
        }

        @Override
        public void uiFinish(OFNetMessage msg) {
            calls.add("finish:" + msg.threadName);
        }
    }

    @Test
    public void signinAnswersByPasswordAndLoginIsKnownToServer() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        s.netPost("signin", PackagePostData.appUserSignin("demo", "bad", "", "", "", "", ""), SigninBean.class, "t");
        StubServerRule.settle();
        assertEquals("[error:signin, finish:signin]", s.calls.toString());
        assertEquals(1001, s.last.rjson.result);
        assertEquals("t", s.last.object);

        s.calls.clear();
        s.netPost("signin", PackagePostData.appUserSignin("demo", "000000", "", "", "", "", ""), SigninBean.class);
        StubServerRule.settle();
        assertEquals("[success:signin, finish:signin]", s.calls.toString());
        SigninBean bean = (SigninBean) s.last.responsebean;
        assertEquals("u1000", bean.detail.userId);

        s.handlerLoginInfo(bean, "demo", "000000", bean.detail.loginToken, "", "", "");
        StubServerRule.settle();
        assertEquals("u1000", MyApplication.getPref().userId);
        // syncPushId went out with the saved token: the server knew the user.
        assertEquals("success:syncPushId", s.calls.get(2));
        assertEquals(MyApplication.imei, server.user("demo").get("pushId").getAsString());
    }

    @Test
    public void unreachableServerGivesFailure() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        server.stub.stop();
        s.netPost("init", PackagePostData.init(""), null);
        StubServerRule.settle();
        assertNull(s.last);
        assertEquals("[finish:init]", s.calls.toString());
    }
}
