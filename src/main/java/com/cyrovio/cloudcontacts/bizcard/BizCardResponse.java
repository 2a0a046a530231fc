/*
 * Carries the shared result of a card request: a result code, a card id, an error message and a
 * modification time. result defaults to zero when never set. errorMsg has a setter but no getter,
 * so it is visible only through toString, which prints all four fields.
 */
package com.cyrovio.cloudcontacts.bizcard;

/**
 * 创建/修改名片响应
 *
 */
public class BizCardResponse {
    // 结果码
    private int result;
    //名片ID
    private String cardId;
    //错误消息
    private String errorMsg;
    //更新时间
    private String modifyTime;

    public void setResult(int result) {
        this.result = result;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BizCardResponse{" +
                "cardId='" + cardId + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", result=" + result +
                '}';
    }
}
