package com.calravan.indonesia.order;

/**
 * An empty class with no fields or methods; instances hold nothing.
 */
public class Data {
}
