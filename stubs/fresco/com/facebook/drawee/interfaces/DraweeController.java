// Stands in for Fresco's com.facebook.drawee.interfaces.DraweeController.
package com.facebook.drawee.interfaces;

public interface DraweeController
{
}
