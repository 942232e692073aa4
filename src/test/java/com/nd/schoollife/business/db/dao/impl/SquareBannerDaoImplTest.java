/*
 * Checks the square's offline banner table through the DAO's public calls on a Robolectric-backed
 * application context. One scenario inserts a batch, then a single banner of a type already
 * stored, and expects the newer banner to replace the older. It then reads back under different
 * limits and removes rows by type and by count. The DAO keeps its rows between calls, so each step
 * builds on the rows the previous steps left.
 */
package com.nd.schoollife.business.db.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.schoollife.common.bean.structure.BannerItemBean;
import com.product.android.business.ApplicationVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The square's offline banner table: one banner per type, fetched and cleaned by count.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareBannerDaoImplTest {

    /**
     * Builds a banner whose avatar is derived from its name, for example "crew2" gives "a/crew2",
     * so a later read can tell which of two banners of the same type was kept.
     */
    private static BannerItemBean banner(String type, long scopeId, String name) {
        BannerItemBean b = new BannerItemBean();
        b.setType(type);
        b.setScope_id(scopeId);
        b.setName(name);
        b.setAvatar("a/" + name);
        return b;
    }

    @Test
    public void bannersAreKeptOncePerType() {
        // The DAO is built only after the application context is set, since the DAO reaches its
        // database through that shared variable.
        ApplicationVariable.INSTANCE.applicationContext = RuntimeEnvironment.getApplication();
        SquareBannerDaoImpl dao = new SquareBannerDaoImpl();
        // The batch insert reports how many banners it stored, here 2 for two distinct types.
        assertEquals(2, dao.insertSquareBanner(Arrays.asList(banner("community", 5, "club"), banner("team", 6, "crew"))));
        // A second "team" banner with scope 9 takes the place of the scope-6 one rather than
        // adding a row, which is why the count stays at 2.
        dao.insertSquareBannerSingle(banner("team", 9, "crew2"));
        assertEquals(2, dao.getDataCount());

        List<BannerItemBean> all = dao.getSquareBanner(10);
        // Row order from the read is not assumed, so the team row is picked by its type.
        BannerItemBean team = "team".equals(all.get(0).getType()) ? all.get(0) : all.get(1);
        assertEquals(9L, team.getScope_id());
        assertEquals("a/crew2", team.getAvatar());
        assertEquals(1, dao.getSquareBanner(1).size());
        // A limit of 0 yields null, not an empty list.
        assertNull(dao.getSquareBanner(0));

        dao.deleteSquareByType("team");
        assertEquals(1, dao.getDataCount());
        // Cleaning down to a count of 0 is expected to leave no rows at all.
        dao.cleanSquareBanner(0);
        assertEquals(0, dao.getDataCount());
    }
}
