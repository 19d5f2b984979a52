/*
 * Attaches ActBuyMemberShip's eight annotated fields to their layout views by id and clears them
 * on unbind. The lookups cover the refresh layout, the three price and title texts, the two
 * confirm containers, the discount input and the message text. findRequiredViewAsType fails when
 * an id is absent or its view has another type, so the layout must contain all eight.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActBuyMemberShip_ViewBinding implements Unbinder {
    private ActBuyMemberShip target;

    @UiThread
    public ActBuyMemberShip_ViewBinding(ActBuyMemberShip target) {
        // Searching from the window's decor view only finds the views once setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActBuyMemberShip_ViewBinding(ActBuyMemberShip target, View source) {
        this.target = target;

        // Each assignment goes straight into the activity's package-visible field, which is why
        // those fields are not private.
        target.mListRefresh = Utils.findRequiredViewAsType(source, R.id.listswiperefesh, "field 'mListRefresh'", SwipeRefreshLayout.class);
        target.mPackageTitletxt = Utils.findRequiredViewAsType(source, R.id.package_title, "field 'mPackageTitletxt'", TypedTextView.class);
        target.mFinalPricetxt = Utils.findRequiredViewAsType(source, R.id.package_finalPrice, "field 'mFinalPricetxt'", TypedTextView.class);
        target.mFinalDiscount = Utils.findRequiredViewAsType(source, R.id.package_finaldiscount, "field 'mFinalDiscount'", TypedTextView.class);
        target.mPaymentconfirm = Utils.findRequiredViewAsType(source, R.id.paymentconfirm, "field 'mPaymentconfirm'", LinearLayout.class);
        target.mDiscountConfirm = Utils.findRequiredViewAsType(source, R.id.discountconfirm, "field 'mDiscountConfirm'", LinearLayout.class);
        target.mDiscount_code = Utils.findRequiredViewAsType(source, R.id.discount_code, "field 'mDiscount_code'", TypedEditText.class);
        target.mPaymentError = Utils.findRequiredViewAsType(source, R.id.paymentError, "field 'mPaymentError'", TypedTextView.class);
    }

    @Override
    public void unbind() {
        ActBuyMemberShip target = this.target;
        // Clearing target first means a repeated unbind throws instead of running again on an
        // activity that is already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListRefresh = null;
        target.mPackageTitletxt = null;
        target.mFinalPricetxt = null;
        target.mFinalDiscount = null;
        target.mPaymentconfirm = null;
        target.mDiscountConfirm = null;
        target.mDiscount_code = null;
        target.mPaymentError = null;
    }
}
