/*
 * Declares a Retrofit GET login call whose query parameters all come from the caller's map.
 */
package app.trade.net;

import com.rennelin.idopthree.utils.dayemodel.ServiceLoginBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LoginApi {
    /**
     * The leading slash resolves this path against the host root, not the base URL path.
     */
    @GET("/user/google/doLogin2.do?")
    Call<ServiceLoginBean> requestLogin(@QueryMap Map<String,Object> params);
}
