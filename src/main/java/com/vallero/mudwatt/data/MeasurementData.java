/*
 * Holds one measurement record; the constructor starts the name, description and date strings
 * empty instead of null.
 */
package com.vallero.mudwatt.data;

public class MeasurementData {
    public int _id;
    public int _midx;
    public int _mudwatt;
    public long _rectime;
    public String _mname;
    public String _mdesc;
    public String _mdate;

    public MeasurementData() {
        _mname = "";
        _mdesc = "";
        _mdate = "";
    }
}
