package com.cyrovio.cloudcontacts.relative.model;

import java.util.List;

/**
 * What the detail screens show: a record or a relative's card, with the account, region, the
 * card type (1 a relative card) and the relatives both users share.
 */
public class ApplyRecordInfo extends ApplyRecord {
    private static final long serialVersionUID = 1L;

    private String account;
    private String region;
    /**
     * Only 1 sends agree and reject through RelativeCardHandleTask in BaseDetailActivity.
     */
    private int cardType;
    /**
     * Null until the shared relatives load; null or empty hides their title. A reloaded record
     * keeps the old list.
     */
    private List<ApplyRecordHolder> mutualInfo;
    private RelativeRequest request;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public List<ApplyRecordHolder> getMutualInfo() {
        return mutualInfo;
    }

    public void setMutualInfo(List<ApplyRecordHolder> mutualInfo) {
        this.mutualInfo = mutualInfo;
    }

    public RelativeRequest getRequest() {
        return request;
    }

    public void setRequest(RelativeRequest request) {
        this.request = request;
    }
}
