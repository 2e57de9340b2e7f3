package com.talrolin.gle.common.xml.filtering;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.talrolin.gle.common.xml.filtering package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.talrolin.gle.common.xml.filtering
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FilterMapping }
     * 
     */
    public FilterMapping createFilterMapping() {
        // Each factory method only calls the constructor, so the returned objects have null fields
        // until they are set.
        return new FilterMapping();
    }

    /**
     * Create an instance of {@link FilterType }
     * 
     */
    public FilterType createFilterType() {
        // This is the schema-bound FilterType in this package, not the FilterType annotation in
        // com.talrolin.rgs.gle.filtering.
        return new FilterType();
    }

    /**
     * Create an instance of {@link FilterMapping.Input }
     * 
     */
    public FilterMapping.Input createFilterMappingInput() {
        return new FilterMapping.Input();
    }

    /**
     * Create an instance of {@link FilterMapping.Outcome }
     * 
     */
    public FilterMapping.Outcome createFilterMappingOutcome() {
        return new FilterMapping.Outcome();
    }

    /**
     * Create an instance of {@link FilterType.Reference }
     * 
     */
    public FilterType.Reference createFilterTypeReference() {
        // Reference is nested in FilterType and is the element type of the reference list in
        // IFilter.
        return new FilterType.Reference();
    }

}
