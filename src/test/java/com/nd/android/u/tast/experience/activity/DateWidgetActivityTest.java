package com.nd.android.u.tast.experience.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.BindUser;
import com.product.android.business.login.IGetUserInfo;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateWidgetActivityTest {

	@Before
	public void signIn() {
		ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
		final BindUser bindUser = new BindUser();
		ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(
				IGetUserInfo.class.getClassLoader(), new Class<?>[] { IGetUserInfo.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getBindUser")) return bindUser;
					if (method.getName().equals("getSid")) return "sid";
					Class<?> r = method.getReturnType();
					return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == int.class ? (Object) 0 : null;
				}));
	}

	/** March 2014 starts on a Saturday: six blank cells, then days 1 to 31. */
	@Test
	public void showsTheMonthItIsGiven() {
		DateWidgetActivity activity = Robolectric.buildActivity(DateWidgetActivity.class).setup().get();
		activity.showMonth(2014, 3);

		assertEquals("2014-03", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
		ListAdapter days = ((GridView) activity.findViewById(R.id.gv_calendar)).getAdapter();
		assertEquals(6 + 31, days.getCount());
		assertEquals(0, days.getItem(5));
		assertEquals(1, days.getItem(6));
		assertEquals(31, days.getItem(36));

		// A leap February: 2016-02-01 is a Monday, 29 days
		activity.showMonth(2016, 2);
		assertEquals(1 + 29, days.getCount());
	}
}
