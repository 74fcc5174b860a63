/*
 * Response packet that adds nothing to the generic status fields.
 */
package com.dalreria.entity;

public class PachetSalvareNotificare extends PachetRaspunsGeneric {
}
