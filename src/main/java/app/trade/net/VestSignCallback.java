/*
 * Turns a Retrofit vest-sign response into one listener call: success with the parsed body on HTTP
 * 200, otherwise false with null.
 */
package app.trade.net;

import com.rennelin.idopthree.utils.dayemodel.TwoGateMajiaBean;
import com.rennelin.idopthree.utils.yuapi.SayNoApiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VestSignCallback implements Callback<TwoGateMajiaBean> {
    @Override
    public void onResponse(Call<TwoGateMajiaBean> call, Response<TwoGateMajiaBean> response) {
        // Only exactly 200 counts as success; other 2xx codes such as 204 take the failure branch.
        if(response.code() == 200 ){
            TwoGateMajiaBean body=response.body();
            listener.onResult(true,body);
        }else{
            listener.onResult(false,null);
        }
    }

    @Override
    public void onFailure(Call<TwoGateMajiaBean> call, Throwable t) {
        // Network or conversion errors report the same (false, null) as a non-200 status, so the
        // listener cannot tell them apart.
        listener.onResult(false,null);

    }

    public VestSignCallback(SayNoApiHelper.ResultListener listener) {
        super();
        this.listener = listener;
    }
    public final SayNoApiHelper.ResultListener listener;
}
