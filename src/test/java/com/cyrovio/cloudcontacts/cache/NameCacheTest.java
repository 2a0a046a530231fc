package com.cyrovio.cloudcontacts.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.dao.StrangerCardDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The names of strangers' numbers: stored by StrangerCardDao in the stranger_card table (created
 * from the TABLE_STRANGER_CARD string) and kept in memory by NameCache.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCacheTest {

    @Test
    public void reloadsStoredCardsByNumber() {
        Context context = RuntimeEnvironment.getApplication();
        StrangerCard card = new StrangerCard();
        card.setCloudCardId(42L);
        card.setOrigin(2);
        card.setName("Quick Express");
        card.setPhone("13800000009");
        card.setCompany("Quick Express Ltd");
        StrangerCardDao.insertCard(context, card);
        // A number looked up without result is kept with origin -5, which the screens never show.
        StrangerCardDao.insertStrangerPhone(context, "13900000000");

        NameCache.reload(context);

        StrangerCard found = NameCache.findCard("13800000009");
        assertEquals("Quick Express", found.getName());
        assertEquals(42L, found.getCloudCardId());
        assertEquals(2, found.getOrigin());
        assertEquals("Quick Express Ltd", found.getCompany());
        assertEquals(-5, NameCache.findCard("13900000000").getOrigin());
        assertNull(NameCache.findCard("13700000000"));
    }
}
