/*
 * Shared filter contract: a type, a name, a list of XML reference entries and a filter key.
 */
package com.talrolin.rgs.gle.filtering;

import java.util.List;

public interface IFilter
{

    public String getType();

    public void setType(String type);

    public String getName();

    public void setName(String name);

    /**
     * Fully qualified because the FilterType annotation in this package shadows the generated XML
     * class.
     */
    public List<com.talrolin.gle.common.xml.filtering.FilterType.Reference> getReference();

    public void setReference(List<com.talrolin.gle.common.xml.filtering.FilterType.Reference> reference);

    public FilterKey getFilterKey();

}
