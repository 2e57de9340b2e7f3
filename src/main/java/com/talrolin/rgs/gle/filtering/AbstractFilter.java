package com.talrolin.rgs.gle.filtering;

import com.talrolin.gle.common.xml.filtering.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the {@link IFilter} implementations: holds what the filter mapping says of the filter (its type, the
 * XPath of the nodes it passes on, its references); subclasses only say what a node becomes.
 */
public abstract class AbstractFilter
    implements IFilter
{
    private String type;

    private String name;

    private List<FilterType.Reference> reference = new ArrayList<FilterType.Reference>();

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<FilterType.Reference> getReference()
    {
        return reference;
    }

    public void setReference(List<FilterType.Reference> reference)
    {
        this.reference = reference == null ? new ArrayList<FilterType.Reference>() : reference;
    }

    public FilterKey getFilterKey()
    {
        return new FilterKey(type, name);
    }
}
