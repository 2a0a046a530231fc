/*
 * Adds the single queried card to the shared result fields; card stays null until it is set.
 */
package com.cyrovio.cloudcontacts.bizcard;

/**
 * 查询某一张名片响应
 *
 */
public class BizCardDetailResponse extends BizCardResponse {
    // 名片对象
    private BizCard card;

    public BizCard getCard() {
        return card;
    }

    public void setCard(BizCard card) {
        this.card = card;
    }
}
