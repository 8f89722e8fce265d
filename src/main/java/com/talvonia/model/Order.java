/*
 * Serializable order record with six String fields and two Vectors, items and payments. The
 * constructor sets every String to empty text and both Vectors to null; each setter replaces one
 * field, storing a Vector by reference rather than copying it.
 */
package com.talvonia.model;

import java.io.Serializable;
import java.util.Vector;

// Flight order details
public final class Order implements Serializable
{
	private String orderId;
	private String customerName;
	private String orderDate;
	private String deliveryAddress;
	private String contactPhone;
	private String status;
	private Vector items;
	private Vector payments;

	public Order()
	{
		orderId = "";
		customerName = "";
		orderDate = "";
		deliveryAddress = "";
		contactPhone = "";
		status = "";
		// Stay null until setItems or setPayments runs.
		items = null;
		payments = null;
	}

	public final void setOrderId(final String id)
	{
		orderId = id;
	}

	public final void setItems(final Vector records)
	{
		items = records;
	}

	public final void setCustomerName(final String name)
	{
		customerName = name;
	}

	public final void setPayments(final Vector list)
	{
		payments = list;
	}

	public final void setOrderDate(final String date)
	{
		orderDate = date;
	}

	public final void setDeliveryAddress(final String addr)
	{
		deliveryAddress = addr;
	}

	public final void setContactPhone(final String phone)
	{
		contactPhone = phone;
	}

	public final void setStatus(final String stat)
	{
		status = stat;
	}
}
