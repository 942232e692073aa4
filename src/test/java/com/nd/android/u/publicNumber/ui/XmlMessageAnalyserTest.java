package com.nd.android.u.publicNumber.ui;

import static org.junit.Assert.assertEquals;

import com.nd.android.u.business.db.UDatabase;
import com.nd.android.u.publicNumber.ui.bean.DisplayMessage_Public;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlMessageAnalyserTest {

	private IGetUserInfo mEarlierUser;

	/** Public-number messages come to a signed-in user, whose chat database holds them. */
	@Before
	public void signedIn() {
		mEarlierUser = ApplicationVariable.INSTANCE.getIUser();
		ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(IGetUserInfo.class.getClassLoader(),
				new Class<?>[] {IGetUserInfo.class}, (proxy, method, args) -> {
					Class<?> r = method.getReturnType();
					if (r == long.class) return 100L;
					if (r == int.class) return 1;
					return r == boolean.class ? (Object) false : null;
				}));
	}

	@After
	public void signedOut() {
		if (UDatabase.getInstance() != null) {
			UDatabase.getInstance().close();
		}
		ApplicationVariable.INSTANCE.setIUser(mEarlierUser);
	}

	private static DisplayMessage_Public received(String xml) {
		DisplayMessage_Public msg = new DisplayMessage_Public("100");
		msg.oriMessage = xml;
		XmlMessageAnalyser.analysePublicNumberMessage(msg);
		return msg;
	}

	/** A text message from an account: sender, receiver, time and type fill the message; spans and line breaks make its text. */
	@Test
	public void textMessageFillsTheMessage() {
		DisplayMessage_Public msg = received("<msg><sender>5</sender><receiver>6</receiver><time>1394000000</time><id>77</id>"
				+ "<type>1</type><body fmt=\"0\"><span>早上好</span><span>同学们<br />上课了</span></body></msg>");
		assertEquals(5, msg.uidFrom);
		assertEquals(6, msg.uidTo);
		assertEquals(1394000000, msg.createDate);
		assertEquals(77, msg.innerId);
		assertEquals(1, msg.messageContentType);
		assertEquals("早上好同学们\n上课了", msg.displayContent);
		assertEquals(Arrays.asList((Object) "早上好同学们\n上课了"), msg.dataList);
	}

	/** Values already on the message win over the XML, and a message already read is not read again. */
	@Test
	public void keepsWhatTheMessageAlreadyHas() {
		DisplayMessage_Public msg = new DisplayMessage_Public("100");
		msg.uidFrom = 9;
		msg.oriMessage = "<msg><sender>5</sender><type>1</type><body fmt=\"0\"><span>a</span></body></msg>";
		XmlMessageAnalyser.analysePublicNumberMessage(msg);
		assertEquals(9, msg.uidFrom);
		assertEquals("a", msg.displayContent);

		msg.oriMessage = "<msg><type>1</type><body fmt=\"0\"><span>b</span></body></msg>";
		XmlMessageAnalyser.analysePublicNumberMessage(msg);
		assertEquals("a", msg.displayContent);
	}

	/** A text the user sends is written so that reading it back gives the same text. */
	@Test
	public void sentTextReadsBack() {
		ArrayList<Object> parts = new ArrayList<Object>();
		parts.add("你好");
		parts.add("世界");
		DisplayMessage_Public msg = received(XmlMessageAnalyser.createTextMessage(parts, "100"));
		assertEquals(1, msg.messageContentType);
		assertEquals("你好世界", msg.displayContent);
	}

	/** Attributes are read on their own start tags: a change message's part, and a complex item's para with a line break before its title. */
	@Test
	public void attributesAreReadOnTheirOwnTags() {
		DisplayMessage_Public change = received("<msg><type>8</type><body><app business=\"PSP_CHANGE\"><change part=\"2\">名称</change></app></body></msg>");
		assertEquals(2, change.pspChagePart);

		DisplayMessage_Public complex = received("<msg><type>5</type><body><contents><item href=\"http://oap.example/a\" para=\"app1\">\n"
				+ "<title>通知</title></item></contents></body></msg>");
		assertEquals("通知", complex.displayContent);
		assertEquals("app1", complex.complexInfos.get(0).thirdAppTag);
	}
}
