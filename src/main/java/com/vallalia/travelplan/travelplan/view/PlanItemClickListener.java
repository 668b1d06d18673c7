/*
 * Click handler that each PlanItemView installs on itself; a click passes the card's context and
 * current plan to BkMainActivity.from, and does nothing while the card holds no plan.
 */
package com.vallalia.travelplan.travelplan.view;

import android.view.View;

import com.vallalia.travelplan.book.BkMainActivity;

final class PlanItemClickListener implements View.OnClickListener {
	final PlanItemView itemView;

	PlanItemClickListener(PlanItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public final void onClick(View view) {
		if (this.itemView.planItem != null) {
			BkMainActivity.from(this.itemView.context, this.itemView.planItem, null);
		}
	}
}
