/*
 * Checks SmileyHistoryDao through the app's shared CommonDatabase. ApplicationVariable is given
 * the Robolectric application and a user proxy whose getOapUid returns 42 and whose other methods
 * return null. Four inserts with a limit of 2 must leave the two most recently used smileys,
 * newest first. Inserting an id again replaces its earlier entry rather than adding a second one.
 */
package com.common.android.utils.smiley;

import static org.junit.Assert.assertEquals;

import com.common.android.utils.db.CommonDatabase;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.login.IGetUserInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmileyHistoryDaoTest {

    @Before
    public void setUp() {
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        // A dynamic proxy implements IGetUserInfo without building a full user; it answers only
        // getOapUid, with 42.
        ApplicationVariable.INSTANCE.setIUser((IGetUserInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IGetUserInfo.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getOapUid")) {
                            return 42L;
                        }
                        return null;
                    }
                }));
    }

    @After
    public void tearDown() {
        // Closing the shared database and clearing the user keeps one test's state from reaching
        // the next.
        CommonDatabase.INSTANCE.close();
        ApplicationVariable.INSTANCE.setIUser(null);
    }

    private static Smiley smiley(int id, long time) {
        Smiley s = new Smiley();
        s.id = id;
        s.name = "s" + id;
        s.lastUsedTime = time;
        return s;
    }

    @Test
    public void historyKeepsTheNewestSmileysFirstUpToTheLimit() {
        SmileyHistoryDao dao = new SmileyHistoryDao();
        dao.insertSmiley(smiley(1, 100), 2);
        dao.insertSmiley(smiley(2, 200), 2);
        // Smiley 1 again, at time 300, updates its entry instead of adding another row.
        dao.insertSmiley(smiley(1, 300), 2);
        // After this insert the limit of 2 keeps 3 (400) and 1 (300); smiley 2 (200), the oldest,
        // is dropped.
        dao.insertSmiley(smiley(3, 400), 2);

        List<Smiley> list = dao.getSmileyList();
        assertEquals(2, list.size());
        assertEquals(3, list.get(0).id);
        assertEquals(1, list.get(1).id);
    }
}
