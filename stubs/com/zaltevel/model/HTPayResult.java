/*
 * Stand-in for the SDK's answer to a completed payment.
 */
package com.zaltevel.model;

public class HTPayResult
{
}
