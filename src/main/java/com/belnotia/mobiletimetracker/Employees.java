/*
 * Holds one employee record: an auto reference, a badge number, a name and a selected flag. All
 * four are set by the constructor and read or changed through getters and setters. The fields have
 * package access, so code in this package can also read or write them directly without the
 * accessors.
 */
package com.belnotia.mobiletimetracker;

public class Employees
{
    String sAutoRef = null;
    String sBadgeNumber = null;
    String sEmployeeName = null;
    boolean bSelected = false;

    public Employees (String sAutoRef, String sBadgeNumber, String sEmployeeName, boolean bSelected)
    {
        this.sAutoRef = sAutoRef;
        this.sBadgeNumber = sBadgeNumber;
        this.sEmployeeName = sEmployeeName;
        this.bSelected = bSelected;
    }

    public String getAutoRef()
    {
        return sAutoRef;
    }

    public void setAutoRef(String sAutoRef)
    {
        this.sAutoRef = sAutoRef;
    }

    public String getBadgeNumber()
    {
        return sBadgeNumber;
    }

    public void setBadgeNumber(String sBadgeNumber)
    {
        this.sBadgeNumber = sBadgeNumber;
    }

    public String getEmployeeName()
    {
        return sEmployeeName;
    }

    public void setEmployeeName(String sEmployeeName)
    {
        this.sEmployeeName = sEmployeeName;
    }

    public boolean isSelected()
    {
        return bSelected;
    }

    public void setSelected(boolean bSelected)
    {
        this.bSelected = bSelected;
    }
}
