/*
 * Declares a Retrofit GET call to vestSign.do, sending the caller's map as query parameters.
 */
package app.trade.net;

import com.rennelin.idopthree.utils.dayemodel.TwoGateMajiaBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VestSignApi {
    /**
     * With no leading slash, Retrofit resolves this path relative to the base URL's path.
     */
    @GET("admin/client/vestSign.do?")
    Call<TwoGateMajiaBean> requestVestSign(@QueryMap Map<String, Object> params);
}
