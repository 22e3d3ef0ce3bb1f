package com.zenlenix.qrcode;

/**
 * A QR code shown by the TV app: JSON with type, customerId, mobile and a data object of the
 * type's own shape.
 */
public class QRCodeBase<T> {
    public T data;
}
