/*
 * Drives the business-card API against a stub card server. Two cards are added under one account
 * and token, and the list is checked. One card is then updated and read back in detail, deleted,
 * and the list checked again. A result of 0 counts as success.
 */
package com.cyrovio.cloudcontacts.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardDetailResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardListResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cards.CardServer;

/** Business cards saved to the server come back in its list and detail, updated and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BizCardApiTest {

    @Before
    public void setUp() throws Exception {
        // Starting and then resetting gives each run an empty server, so the list counts below
        // start from zero.
        CardServer.start();
        CardServer.reset();
    }

    @Test
    public void addQueryUpdateDelete() {
        BizCard ann = new BizCard();
        ann.setName("Ann Lee");
        ann.setMobiles(Arrays.asList("13800000001"));
        ann.setCompanies(Arrays.asList("Acme"));
        BizCard noName = new BizCard();
        noName.setName("");
        noName.setEmails(Arrays.asList("x@example.com"));

        BizCardResponse added = BizCardApi.addBizCard(ann, "ann@example.com", "t1");
        assertEquals(0, added.getResult());
        assertNotNull(added.getCardId());
        BizCardApi.addBizCard(noName, "ann@example.com", "t1");

        BizCardListResponse list = BizCardApi.queryBizCards("ann@example.com", "t1", -1, 1, 1);
        assertEquals(2, list.getCards().size());
        // The card saved with an empty name is still listed, second, with its empty name kept.
        assertEquals("", list.getCards().get(1).getName());

        // The update is addressed by the id that the add returned.
        ann.setCardId(added.getCardId());
        ann.setTitles(Arrays.asList("Engineer"));
        assertEquals(0, BizCardApi.updateBizCard(ann, "ann@example.com", "t1").getResult());
        BizCardDetailResponse detail = BizCardApi.queryBizCard("ann@example.com", null, "t1", added.getCardId());
        assertEquals("Engineer", detail.getCard().getTitles().get(0));
        // Only the title was added, but the card sent still holds its mobile, so the detail shows
        // both the new title and the number from the add.
        assertEquals("13800000001", detail.getCard().getMobiles().get(0));

        assertEquals(0, BizCardApi.deleteBizCard(added.getCardId(), "ann@example.com", "t1").getResult());
        // After the delete, the detail query answers with no card instead of failing, and the list
        // drops from 2 cards to 1.
        assertNull(BizCardApi.queryBizCard("ann@example.com", null, "t1", added.getCardId()).getCard());
        assertEquals(1, BizCardApi.queryBizCards("ann@example.com", "t1", -1, 1, 1).getCards().size());
    }
}
