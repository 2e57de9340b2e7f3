/*
 * Holds the six denom-scaled amounts that WagerBuilder.build computes for one wager, and offers
 * them only through getters, with no setters.
 */
package com.talrolin.rgs.gle.params;

import java.math.BigDecimal;

public class WagerInfo {
   private BigDecimal payout;
   private BigDecimal settled;
   private BigDecimal pending;
   private BigDecimal vigorish;
   private BigDecimal delta;
   private BigDecimal withdrawn;

   /**
    * Stores each argument as given, with no null checks. The argument order is payout, settled,
    * pending, vigorish, delta, withdrawn, and WagerBuilder.build passes its values in that order.
    */
   public WagerInfo(BigDecimal payout, BigDecimal settled, BigDecimal pending, BigDecimal vigorish, BigDecimal delta, 
                    BigDecimal withdrawn) {
      super();
      this.payout = payout;
      this.settled = settled;
      this.pending = pending;
      this.vigorish = vigorish;
      this.delta = delta;
      this.withdrawn = withdrawn;
   }
   
   public BigDecimal getDelta() {
      return delta;
   }

   public BigDecimal getWithdrawn() {
      return withdrawn;
   }

   public BigDecimal getPayout() {
      return payout;
   }
   
   public BigDecimal getSettled() {
      return settled;
   }

   public BigDecimal getPending() {
      return pending;
   }

   public BigDecimal getVigorish() {
      return vigorish;
   }
   
   /**
    * Returns delta alone, the same value as getDelta.
    */
   public BigDecimal getTotalWager() {
      return delta;
   }
   
   /**
    * Sums delta and withdrawn. For example, delta 5 and withdrawn 2 give 7. Throws
    * NullPointerException if either is null.
    */
   public BigDecimal getTotal() {
      return delta.add(withdrawn);
   }

   @Override
   public String toString() {
      // Lists all six fields in constructor order.
      StringBuilder builder = new StringBuilder();
      builder.append("WagerInfo [payout=");
      builder.append(payout);
      builder.append(", settled=");
      builder.append(settled);
      builder.append(", pending=");
      builder.append(pending);
      builder.append(", vigorish=");
      builder.append(vigorish);
      builder.append(", delta=");
      builder.append(delta);
      builder.append(", withdrawn=");
      builder.append(withdrawn);
      builder.append("]");
      return builder.toString();
   }

}
