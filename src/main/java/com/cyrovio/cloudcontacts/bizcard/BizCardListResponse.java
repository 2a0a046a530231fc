/*
 * Extends the shared result with one page of cards, a total and a page size. Only cards has a
 * getter, so total and pageSize can be set here but not read back.
 */
package com.cyrovio.cloudcontacts.bizcard;

import java.util.List;

/**
 * 查询名片列表响应
 *
 */
public class BizCardListResponse extends BizCardResponse {

    private long total;

    private long pageSize;

    private List<BizCard> cards;

    public List<BizCard> getCards() {
        return cards;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCards(List<BizCard> cards) {
        this.cards = cards;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }
}
