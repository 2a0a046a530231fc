/*
 * Exercises the static CloudCardApi calls against a local stub card server under Robolectric. Each
 * test resets the server and then signs a user in by storing a token in the app settings, so
 * whichever token was stored last decides who each following call acts for. saveMyCard chains
 * modifyCard and getPersonCardInfo to obtain a user's card id. The exchange test switches tokens
 * between the two users so that applying, listing applications, confirming, listing cards and
 * deleting relations happen on alternating sides. The saveCard test wraps the server's HTTP
 * handler to capture the request body.
 */
package com.cyrovio.cloudcontacts.cloudcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrovio.cloudcontacts.cloudcard.model.ApplyRecordsResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.platform.CardCrypto;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardCipher;
import com.cyrovio.cloudcontacts.util.SettingManager;

import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cards.CardServer;

/** Two users' cloud cards: one applies to exchange, the other agrees, sees the card in its list and deletes the relation. */
@RunWith(RobolectricTestRunner.class)
public class CloudCardApiTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Reset comes after start so each test begins from the server's reset state rather than
        // from cards an earlier test stored.
        CardServer.start();
        CardServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * expiresIn is in epoch seconds, one hour ahead, so the stored token counts as unexpired; for
     * example, 5,000,000 ms becomes 5,000 s, stored as 8,600.
     */
    private void signIn(String token) {
        SettingManager prefs = new SettingManager(context);
        prefs.saveStringParam("token", token);
        prefs.saveLongParam("expiresIn", System.currentTimeMillis() / 1000 + 3600);
    }

    /**
     * Leaves the given user signed in. It returns the id the server gave the freshly saved card,
     * read back because modifyCard's result carries only a status, 0 being asserted as success.
     */
    private long saveMyCard(String token, String name, String mobile) {
        signIn(token);
        CloudCardDetail card = new CloudCardDetail();
        card.setName(name);
        card.setMobile(mobile);
        assertEquals(0, CloudCardApi.modifyCard(context, 0, card, null, null).getResult());
        return CloudCardApi.getPersonCardInfo(context, 0, 1, null, null, null).getCloudCardId();
    }

    @Test
    public void noCardYet() {
        signIn("carl");
        CloudCardDetail none = CloudCardApi.getPersonCardInfo(context, 0, 1, null, null, null);
        // With no saved card the lookup reports a nonzero result code and carries no name.
        assertTrue(none.getResultCode() != 0);
        assertEquals(null, none.getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void saveCardSendsTheNECardFlag() throws Exception {
        long annId = saveMyCard("ann", "Ann Lee", "13800000001");
        signIn("bob");
        // The stub keeps its handlers in a map in the system properties, keyed by host, so the
        // test can swap the cards host's handler in place.
        Map<String, HttpHandler> handlers = (Map<String, HttpHandler>) System.getProperties().get("stubs.http.handlers");
        HttpHandler cards = handlers.get("api.example");
        List<String> bodies = new ArrayList<String>();
        handlers.put("api.example", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            bodies.add(new String(body, StandardCharsets.UTF_8));
            // The body stream was just consumed, so a fresh stream over the same bytes lets the
            // wrapped handler read it again; null leaves the response stream unchanged.
            exchange.setStreams(new ByteArrayInputStream(body), null);
            cards.handle(exchange);
        });
        try {
            assertEquals("Ann Lee", CloudCardApi.saveCard(context, annId, null, 1, 1, 1, null).getName());
        } finally {
            handlers.put("api.example", cards);
        }
        // The default of -1 tells a missing isNECard field apart from a wrong value.
        assertEquals(1, new JSONObject(bodies.get(0)).optInt("isNECard", -1));
    }

    @Test
    public void exchangeListAndDelete() throws Exception {
        long annId = saveMyCard("ann", "Ann Lee", "13800000001");
        // The second user saves an empty name, so the confirm step below can check that the empty
        // name comes back as an empty string and not as null.
        long noNameId = saveMyCard("bob", "", "13900000002");

        // bob (no name) asks ann to exchange cards
        CloudCardApi.applyExchangeCard(context, new ArrayList<Long>(Arrays.asList(annId)), null, 1L, null, null);

        // Switches to the first user, the receiver of the application.
        signIn("ann");
        ApplyRecordsResult applies = CloudCardApi.getApplyInfo(context, null, null, 3, null, 1L, null, null);
        assertEquals(1, applies.getRecords().size());
        assertEquals(noNameId, applies.getRecords().get(0).getCloudCardId());
        CloudCardDetail bob = CloudCardApi.confirmExchangeCard(context,
                applies.getRecords().get(0).getApplyId(), annId, 0, null, 1L, null, null);
        assertEquals("13900000002", bob.getMobile());
        assertEquals("", bob.getName());

        // After the confirmation the receiver's card list holds exactly the applicant's card, and
        // deleting that relation empties it.
        List<CloudCardItem> cards = CloudCardApi.getAllCloudCards(context);
        assertEquals(1, cards.size());
        assertEquals(noNameId, cards.get(0).getCloudCardId());

        assertEquals(0, CloudCardApi.deleteCardRelations(context, Arrays.asList(noNameId), 0, 1, 1, null));
        assertTrue(CloudCardApi.getAllCloudCards(context).isEmpty());

        // the QR link of ann's card (as the my-card screen makes it) read by bob, then by ann
        CardServer.addUser("ann@example.com", "ann");
        // The QR parameter is the encrypted "account|APP_ID" text under the key that CardCrypto
        // derives from the key bytes.
        String link = "http://cards.example/ccard/info.do?p=" + CloudCardCipher.encryptString(
                "ann@example.com|APP_ID", "UTF-8", CardCrypto.getKey("CARD_KEY".getBytes()));
        CloudCardDetail scanned = CloudCardApi.getCloudByQcCode(link, "1008", "bob");
        assertEquals("Ann Lee", scanned.getName());
        // 4 is what scanning one's own card yields, so another user's scan must report something
        // else.
        assertTrue(scanned.getHasRelation() != 4);
        assertEquals(4, CloudCardApi.getCloudByQcCode(link, "1008", "ann").getHasRelation());

        // relationServer is a static field, so this setting stays in place after the test.
        CloudCardApi.relationServer = CardServer.RELATION_ADDRESS;
        assertEquals(0, CloudCardApi.deleteRelation("13900000002").getResult());
        // The stub recorded exactly that one mobile as deleted.
        assertEquals(Arrays.asList("13900000002"), CardServer.DELETED_RELATIONS);
    }
}
