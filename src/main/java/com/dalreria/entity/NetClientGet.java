/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalreria.entity;

public class NetClientGet {
}
