/*
 * Holds the result of a current-balance query. parse copies the top-level fields with opt
 * accessors, so a missing key gives 0 or an empty string instead of an error, and a missing items
 * array stays null. getBalanceInfos builds a new BalanceInfo list from items on every call, so it
 * follows items as it is at that moment, not the private list stored by parse.
 */
package cn.com.chinatelecom.account.lib.apk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCTUserCurrentBalanceResult implements Serializable {

	private static final long serialVersionUID = 8074449972638095703L;
	
	public int result;
	
	public String msg;
	
	public JSONArray items;
	
	public String paraFieldResult;
	
	public String serviceResultCode;
	
	public String totalBalanceAvailable;
	
	private List list;
	
	public List getBalanceInfos() {
		List list = new ArrayList();
		// A null or empty items array yields an empty list, never null.
		if( items != null && items.length() > 0 ) {
			for( int i = 0 ; i < items.length() ; i++ ){
				try {
					// An entry that is not an object throws here; its stack trace is printed and
					// the loop goes on, so the list can be shorter than items.
					JSONObject jsonObject = items.getJSONObject( i );
					BalanceInfo balanceInfo = new BalanceInfo();
					balanceInfo.setBalanceAmount( jsonObject.optString( "balanceAmount" ) );
					balanceInfo.setBalanceAvailable( jsonObject.optString( "balanceAvailable" ) );
					balanceInfo.setBalanceItemTypeDetail( jsonObject.optString( "balanceItemTypeDetail" ) );
					balanceInfo.setBalanceReserved( jsonObject.optString( "balanceReserved" ) );
					balanceInfo.setBalanceUsed( jsonObject.optString( "balanceUsed" ) );
					balanceInfo.setEffDate( jsonObject.optString( "effDate" ) );
					balanceInfo.setExpDate( jsonObject.optString( "expDate" ) );
					balanceInfo.setUnitTypeId( jsonObject.optString( "unitTypeId" ) );
					list.add( balanceInfo );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	public void parse(JSONObject jObject){
		
        result				   = jObject.optInt("result");
        msg					   = jObject.optString("msg");
        paraFieldResult		   = jObject.optString( "paraFieldResult" );
        serviceResultCode	   = jObject.optString( "serviceResultCode" );
        totalBalanceAvailable  = jObject.optString( "totalBalanceAvailable" );
        items				   = jObject.optJSONArray( "items" );
        list				   = getBalanceInfos();
	}
}
