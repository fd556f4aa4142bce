/*
 * Runs BillingHelper.queryBilling off the main thread through AsyncTask and hands the resulting
 * purchase list to a callback on the main thread. doInBackground delegates to queryPurchases and
 * onPostExecute to notifyListener, which passes the list, possibly null, to the listener when one
 * was given.
 */
package midatix.github.com.base_libs.billing;

import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseQueryTask extends AsyncTask {
    private BillingHelper queryHelper;
    private QueryCallback listener;

    String queryType;
    String queryValue;

    public interface QueryCallback {
        void onResult(List<Purchase> purchases);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryPurchases((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyListener((List) result);
    }

    public PurchaseQueryTask(BillingHelper queryHelper, String queryType, String queryValue, QueryCallback listener) {
        this.listener = listener;
        this.queryHelper = queryHelper;
        this.queryType = queryType;
        this.queryValue = queryValue;
    }

    /**
     * Returns null when no helper was passed in, so the callback then receives null rather than an
     * empty list.
     */
    protected List<Purchase> queryPurchases(Void... params) {

        if (queryHelper != null) {
            return queryHelper.queryBilling(queryType, queryValue);
        } else {
            return null;
        }
    }

    protected void notifyListener(List<Purchase> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onResult(list);
        }
    }
}
