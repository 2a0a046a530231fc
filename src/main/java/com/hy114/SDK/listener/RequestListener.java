package com.hy114.SDK.listener;

import com.hy114.SDK.model.ResponseClassInfo;
import com.hy114.SDK.model.ResponseCorrectionInfos;
import com.hy114.SDK.model.ResponseCustDetails;
import com.hy114.SDK.model.ResponseCustList;
import com.hy114.SDK.model.ResponseGroupClass2List;
import com.hy114.SDK.model.ResponseGroupCust;
import com.hy114.SDK.model.ResponseGroupDetail;
import com.hy114.SDK.model.ResponseGroupMore;
import com.hy114.SDK.model.ResponseInfoList;
import com.hy114.SDK.model.ResponseT9Search;
import com.hy114.SDK.model.ResponseTelInfos;

import java.util.List;

/**
 * 可供主动调用的接口
 * 1.通过号码查询企业主题详情信息
 * 2.通过经纬度和关键字搜索企业主题
 * 3.查询小类列表
 * 4.通过经纬度和小类代码搜索企业主题
 * 5.纠错
 * 6.热点主题
 * 7.点击更多
 * 8.点击企业主题分组标题查看更多
 */
public interface RequestListener {

    /**
     * 通过号码查询企业主题详情信息返回数据
     */
    public void RequestCustDetailsCallback(int statusCode, String resBody, List<ResponseCustDetails> objs);

    /**
     * 通过经纬度和关键字搜索企业主题返回数据
     */
    public void RequestInfoListCallback(int statusCode, String resBody, List<ResponseInfoList> objs);

    /**
     * 通过经纬度和小类代码搜索企业主题返回数据
     */
    public void RequestClassForCustListCallback(int statusCode, String resBody, List<ResponseCustList> objs);

    /**
     * 查询小类列表接口返回数据
     */
    public void RequestClassInfoCallback(int statusCode, String resBody, List<ResponseClassInfo> objs);


    /**
     * 纠错接口返回数据
     */
    public void RequestCorrectionsCallback(int statusCode, String resBody, List<ResponseCorrectionInfos> objs);

    /**
     * 点击分组接口返回数据
     */
    public void RequestGroupDetailCallback(int statusCode, String resBody, List<ResponseGroupDetail> objs);

    /**
     * 根据T9拨号排序返回数据
     */
    public void RequestT9SearchCallback(int statusCode, String resBody, List<ResponseT9Search> objs);

    /**
     * 点击分组标题获取分组列表返回数据
     */
    public void RequestGroupCustListCallback(int statusCode, String resBody, List<ResponseGroupCust> objs);

    /**
     * 点击更多返回数据
     */
    public void RequestGroupMoreListCallback(int statusCode, String resBody, List<ResponseGroupMore> objs);

    /**
     * 点击二级小类代码获取热点主题返回数据
     */
    public void RequestGroupClass2ListCallback(int statusCode, String resBody, List<ResponseGroupClass2List> objs);

    /**
     * 关联主（副）叫号码接口返回数据
     */
    public void RequestTelInfosCallback(int statusCode, String resBody, List<ResponseTelInfos> objs);
}
