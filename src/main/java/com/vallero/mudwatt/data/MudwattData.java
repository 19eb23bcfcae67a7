/*
 * Plain record holding an id plus name, description and date strings.
 */
package com.vallero.mudwatt.data;

public class MudwattData {
    public int _id;
    public String _name;
    public String _desc;
    public String _date;
}
