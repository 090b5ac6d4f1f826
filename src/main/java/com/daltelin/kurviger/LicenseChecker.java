/*
 * Tracks a Play Billing subscription and offers it in a dialog. The constructor connects a
 * BillingClient that reports back to this object, and once setup finishes, active subscriptions
 * are queried. Each purchased entry is acknowledged if needed and passed to storePurchase, which
 * keeps it in the static currentPurchase read by isPremium() and asks the controller to apply the
 * pro status on the UI thread. queryProductDetails fetches the subscription products, and its
 * callback builds the premium dialog with one price button per product. A button either opens the
 * store's subscription page for a product the user already owns or starts the purchase flow, whose
 * result arrives in onPurchasesUpdated and follows the same path.
 */
package com.daltelin.kurviger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.tool.ResourceProxy;
import com.daltelin.tool.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LicenseChecker implements BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {
    /**
     * The order matters: the dialog adds price buttons in this order, whatever order the product
     * details arrive in.
     */
    private static final String[] productIds = new String[]{"gr.cydetro.kurviger_premium_month", "gr.cydetro.kurviger_premium_year"};
    /**
     * Static so isPremium() works without an instance. It holds the last stored purchase, or null
     * when none is active.
     */
    private static Purchase currentPurchase;

    private final KurvigerController activityHolder;
    private final BillingClient billingClient;
    /**
     * True until the first storePurchase call. That first call always applies its result, even
     * null, so the pro status is set once at startup.
     */
    private boolean firstPurchaseCheck = true;
    /**
     * Non-null only while the dialog is showing. It blocks a second dialog and lets a price button
     * dismiss this one.
     */
    private AlertDialog premiumDialog;

    LicenseChecker(KurvigerController activityHolder) {
        this.activityHolder = activityHolder;
        // This object receives purchase updates as the builder's listener, and connection state as
        // the argument of startConnection.
        billingClient = BillingClient.newBuilder(activityHolder.activityRef.get())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

    /**
     * Used when no product details came back, so the dialog still tells the user the billing
     * request failed.
     */
    private void addErrorView(PremiumDialogView premiumDialogView, int accentColor) {
        TextView errorView = new TextView(activityHolder.activityRef.get());
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorView.setText(R.string.billing_error);
        errorView.setTextColor(accentColor);
        errorView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp top margin converted to pixels, matching the spacing of the price buttons.
        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, activityHolder.activityRef.get().getResources().getDisplayMetrics()), 0, 0);
        premiumDialogView.optionsContainer.addView(errorView, layoutParams);
    }

    private void handlePurchase(final Purchase purchase) {
        // Checks if the purchase has been completed
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Acknowledges the purchase if it hasn't already been acknowledged
        if (purchase.isAcknowledged()) {
            storePurchase(purchase);
        } else {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // storePurchase runs inside the callback, after the acknowledgement request answers.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    storePurchase(purchase);
                }
            });
        }
    }

    private void launchPurchaseFlow(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
        // A subscription flow needs an offer token, so a product without offers cannot start a
        // flow and the click does nothing.
        if (offerDetailsList == null || offerDetailsList.isEmpty()) return;
        // Getting the offer token
        String offerToken = offerDetailsList.get(0).getOfferToken();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>(1);
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build());

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);
        // Check for existing subscription change
        if (currentPurchase != null) {
            builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(currentPurchase.getPurchaseToken())
                            .setReplaceProrationMode(1)
                            .build()
            );
        }
        BillingFlowParams billingFlowParams = builder.build();
        // Launch the billing flow
        billingClient.launchBillingFlow(activityHolder.activityRef.get(), billingFlowParams);
    }

    private void queryActivePurchases() {
        // Before setup finishes this returns without querying; onBillingSetupFinished calls it
        // again once the client is ready.
        if (!billingClient.isReady()) return;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, this);
    }

    private void showPremiumDialog(final List<ProductDetails> productDetailsList) {
        // Both checks run on the calling thread, before the dialog is built on the UI thread.
        if (!CoreUtils.isActivityValid(activityHolder.activityRef.get())) return;
        if (premiumDialog != null && premiumDialog.isShowing()) return;

        activityHolder.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityHolder.activityRef.get());
                builder.setIcon(activityHolder.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_shop, 0xCC444444, !CoreConstants.THEME_LIGHT));
                builder.setTitle(R.string.dialog_billing);
                final PremiumDialogView premiumDialogView = new PremiumDialogView(activityHolder.activityRef.get());
                StringBuilder sb = new StringBuilder();
                sb.append(activityHolder.activityRef.get().getString(R.string.billing_description)).append("\n\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_1)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_2)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_3)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_4)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_5)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_6)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_7)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_8)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_9)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_10)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_11)).append("\n");
                sb.append("- ").append(activityHolder.activityRef.get().getString(R.string.billing_benefit_12));
                premiumDialogView.descriptionView.setText(sb);
                builder.setView(premiumDialogView);
                // A null listener means OK only closes the dialog.
                builder.setPositiveButton(R.string.button_ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        premiumDialog = null;
                    }
                });
                // Buttons are added after show(). Because premiumDialogView is already the
                // dialog's content, they appear in the visible dialog.
                premiumDialog = builder.show();

                // Add subscription buttons
                TypedValue typedValue = new TypedValue();
                // With resolveRefs true, data holds the resolved accent color, which is used for
                // the button tint and the error text.
                activityHolder.activityRef.get().getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
                final int accentColor = typedValue.data;
                // Null or empty details show the error text instead of any button.
                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    addErrorView(premiumDialogView, accentColor);
                    return;
                }
                // The outer loop over productIds fixes the button order. The inner loop matches
                // details by product id and skips products that have no offers or no pricing
                // phases.
                for (final String productId : productIds) {
                    for (final ProductDetails productDetails : productDetailsList) {
                        if (!productId.equals(productDetails.getProductId())) continue;

                        final List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
                        if (offerDetailsList == null || offerDetailsList.isEmpty()) continue;
                        List<ProductDetails.PricingPhase> pricingPhases = offerDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                        if (pricingPhases == null || pricingPhases.isEmpty()) continue;

                        ProductDetails.PricingPhase pricingPhase = pricingPhases.get(0);
                        // A free first phase is skipped in favour of the second phase
                        if (pricingPhase.getPriceAmountMicros() == 0) {
                            if (pricingPhases.size() == 1) continue;
                            pricingPhase = pricingPhases.get(1);
                        }
                        String priceText = pricingPhase.getFormattedPrice();
                        String billingPeriod = pricingPhase.getBillingPeriod();
                        // Billing periods use ISO 8601 durations. One month or one year adds a
                        // localized suffix; any other period shows the bare price.
                        switch (billingPeriod) {
                            case "P1M":
                                priceText += " / " + activityHolder.activityRef.get().getString(R.string.billing_month);
                                break;
                            case "P1Y":
                                priceText += " / " + activityHolder.activityRef.get().getString(R.string.billing_year);
                                break;
                        }
                        // Marks the product that the stored purchase already covers.
                        if (currentPurchase != null && currentPurchase.getProducts().contains(productId)) {
                            priceText += " (" + activityHolder.activityRef.get().getString(R.string.billing_active) + ")";
                        }

                        Button button = new Button(activityHolder.activityRef.get());
                        button.setAllCaps(false);
                        // Tint and text color are set only on API 22 and above. Text is white
                        // under the light theme, or under the system theme when the system default
                        // is light, and dark gray otherwise.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            button.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                            Theme theme = AppPreferences.getTheme(activityHolder.activityRef.get());
                            boolean applyLightTheme = theme == Theme.LIGHT;
                            if (theme == Theme.SYSTEM)
                                applyLightTheme = CoreUtils.isLightSystemDefaultTheme(activityHolder.activityRef.get());
                            button.setTextColor(applyLightTheme ? Color.WHITE : Color.DKGRAY);
                        }
                        button.setText(priceText);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (premiumDialog != null)
                                    premiumDialog.dismiss();
                                // Clicking a product the user already owns opens the store's
                                // subscription management page for it instead of buying it again.
                                if (currentPurchase != null && currentPurchase.getProducts().contains(productId)) {
                                    // Open subscription settings
                                    String subUrl = "https://play.google.com/store/account/subscriptions?package=gr.cydetro.kurviger&sku=" + productId;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subUrl));
                                    CoreUtils.startActivity(activityHolder.activityRef.get(), intent);
                                    return;
                                }
                                // Each button captures its own productDetails, so a click starts
                                // the flow for that product.
                                launchPurchaseFlow(productDetails);
                            }
                        });
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, activityHolder.activityRef.get().getResources().getDisplayMetrics()), 0, 0);
                        premiumDialogView.optionsContainer.addView(button, layoutParams);
                    }
                }
            }
        });
    }

    private void storePurchase(final Purchase purchase) {
        // After the first check only changes of the purchase are applied
        if (!firstPurchaseCheck) {
            if (currentPurchase == null && purchase == null)
                return;
            if (currentPurchase != null && purchase != null) {
                // Both product lists are sorted in place so the equality check ignores order.
                Collections.sort(currentPurchase.getProducts());
                Collections.sort(purchase.getProducts());
                if (currentPurchase.getProducts().equals(purchase.getProducts()))
                    return;
            }
        }
        currentPurchase = purchase;
        firstPurchaseCheck = false;
        // applyProStatus is posted to the UI thread, so it can touch views whatever thread the
        // billing callback ran on.
        activityHolder.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityHolder.applyProStatus();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
        // A null or empty list leaves the stored purchase unchanged.
        if (purchases == null || purchases.isEmpty()) return;
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, final List<Purchase> purchases) {
        // A failed query keeps currentPurchase as it was rather than clearing the premium status.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;
        // An OK response with no purchases clears the stored purchase, which turns premium off.
        if (purchases == null || purchases.isEmpty()) {
            // No active subscription
            storePurchase(null);
            return;
        }
        // Each purchased entry is stored in turn, so when there are several, the last one stored
        // remains in currentPurchase.
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    void queryProductDetails() {
        // One subscription product entry per id; the response goes to onProductDetailsResponse.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>(productIds.length);
        for (String productId : productIds) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    /**
     * True once any purchased subscription has been stored, until an OK query reports none.
     */
    static boolean isPremium() {
        return currentPurchase != null;
    }

    void endConnection() {
        billingClient.endConnection();
    }

    void refreshPurchases() {
        // Refresh state based on already purchased items
        queryActivePurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Try to restart the connection
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Runs for any setup result; queryActivePurchases itself returns unless the client is
        // ready.
        queryActivePurchases();
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, final List<ProductDetails> prodDetailsList) {
        // The dialog is shown for any response code, and a missing or empty list shows the error
        // text.
        showPremiumDialog(prodDetailsList);
    }
}
