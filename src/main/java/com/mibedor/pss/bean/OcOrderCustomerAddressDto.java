package com.mibedor.pss.bean;

/**
 * A receiving address of an online order (OcOrderMainDto.orderCustomerAddress); nothing reads its fields.
 */
public class OcOrderCustomerAddressDto {
}
