package com.talrolin.rgs.gle.request.processor;

import java.util.HashMap;
import java.util.Map;

/**
 * Subject enumeration: none, trial (freeplay), real (cashplay).
 * 
 * 
 */
public enum SubjectEnum
{
   NONE("none"), FREEPLAY("freeplay"), CASHPLAY("cashplay");

   /**
    * Keyed by toString(), the lowercase subject string, not by the constant name. The static block
    * fills it once all constants exist.
    */
   private static Map<String, SubjectEnum> MAP = new HashMap<String, SubjectEnum>();

   static
   {
      for (SubjectEnum e : values())
      {
         MAP.put(e.toString(), e);
      }
   }

   private String subject;

   private SubjectEnum(String subject)
   {
      this.subject = subject;
   }

   /**
    * Method to get the enumeration object corresponding to the passed string value.
    * 
    * @param subject the subject string
    * 
    * @return the matching enumeration object, or null if none matches
    */
   public static SubjectEnum getSubject(String subject)
   {

      if (subject == null)
      {
         return null;
      }
      // Exact, case-sensitive match: "FREEPLAY" yields null.
      return MAP.get(subject);
   }

   public String toString()
   {
      return subject;
   }
}
