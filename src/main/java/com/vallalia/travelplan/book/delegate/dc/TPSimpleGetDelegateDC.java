/*
 * Asks "/book/getSimplified" for part of a record chosen by an id and a field value. getParam
 * serializes the first two Integers as {"id":…,"field":…}; with fewer than two it returns null,
 * which the base execute reports through onLoadFailed. get returns null, so callers read the
 * response through the inherited accessors.
 */
package com.vallalia.travelplan.book.delegate.dc;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.CollectionUtils;

public class TPSimpleGetDelegateDC extends AbstractTPDelegateDC
{

    /**
     * The field values are distinct powers of two, so OR-ing them, e.g. FIELD_OVERVIEW |
     * FIELD_UTILITY = 5, keeps each flag recoverable; the value is sent unchanged in "field".
     */
    public final static int FIELD_OVERVIEW = 1;

    public final static int FIELD_ELEMENT_LIST = 2;

    public final static int FIELD_UTILITY = 4;
    
    public final static int FIELD_TIPS = 8;

    public TPSimpleGetDelegateDC(Context context)
    {
        super(context);
    }

    @Override
    public String get()
    {
        return null;
    }

    /** 
     * @return
     * @see com.vallalia.travelplan.book.delegate.dc.AbstractTPDelegateDC#getCommonValueType()
     */
    @Override
    protected String getCommonValueType()
    {
        return "/book/getSimplified";
    }

    public String getParam(Integer... params)
    {
        JSONObject json = null;
        String retval = null;
        try
        {
            json = new JSONObject();
            // For params (42, 2) this yields {"id":42,"field":2}; elements after the second are
            // ignored.
            if (!CollectionUtils.isLengthLessThan(params, 2))
            {
                json.put("id", params[0]);
                json.put("field", params[1]);
                retval = json.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            json = null;
        }
        return retval;
    }

    /**
     * @param params
     * @return
     * @see com.vallalia.travelplan.book.delegate.dc.AbstractTPDelegateDC#getParam(java.lang.Object[])
     */
    @Override
    public String getParam(Object[] params)
    {
        // The array's runtime type must be Integer[] for this cast to succeed.
        return getParam((Integer[])params);
    }

}
