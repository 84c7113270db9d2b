package com.mitenex.rallycomputer;

/**
 * What DonationRequestFragment asks of its activity.
 */
public interface ActivityListener {

	/**
	 * Starts buying the donation with this SKU.
	 */
	void purchaseItem(String sku);

}
