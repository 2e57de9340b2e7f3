package com.talrolin.rgs.gle.params;

import com.mitatia.rgs.common.game.wager.WagerUtil;

import java.math.BigDecimal;

/**
 * WagerBuilder is a utility that is used to compute settle/unsettle, and wager accounting information for game engines. 
 * This class is designed to facilitate a game engine to compute all the necessary values to build a WagerInfo object (this
 * would include delta and vig amounts or withdrawn).
 *
 */
public class WagerBuilder {
   // current data
   private BigDecimal payout;
   private BigDecimal settled;
   private BigDecimal pending;
   private BigDecimal vigorish;
   // prev data
   private BigDecimal prevSettled;
   private BigDecimal prevPending;
   private BigDecimal prevVig;
   
   private BigDecimal minBet;
   private BigDecimal denom;
   private Boolean isPartialPayout;

   public WagerBuilder() {
      // no-op
   }
   
   public WagerBuilder prevSettled(BigDecimal prevSettled) {
      this.prevSettled = prevSettled;
      return this;
   }
   
   public WagerBuilder prevVig(BigDecimal prevVig) {
      this.prevVig = prevVig;
      return this;
   }
   
   public WagerBuilder prevPending(BigDecimal prevPending) {
      this.prevPending = prevPending;
      return this;
   }

   public WagerBuilder payout(BigDecimal payout) {
      this.payout = payout;
      return this;
   }

   public WagerBuilder settled(BigDecimal settled) {
      this.settled = settled;
      return this;
   }

   public WagerBuilder pending(BigDecimal pending) {
      this.pending = pending;
      return this;
   }
   
   public WagerBuilder vigorish(BigDecimal vigorish) {
      this.vigorish = vigorish;
      return this;
   }
   
   public WagerBuilder minBet(BigDecimal minBet) {
      this.minBet = minBet;
      return this;
   }
   
   public WagerBuilder isPartialPayout(Boolean isPartialPayout) {
      this.isPartialPayout = isPartialPayout;
      return this;
   }

   /**
    * payout, settled, pending and denom must be set before build(), or the multiply calls throw
    * NullPointerException.
    */
   public WagerInfo build() {
      BigDecimal delta = null;
      BigDecimal withdrawn = null;
      BigDecimal vig = null;
      // A null flag counts as false and takes the computed path.
      if (isPartialPayout != null && isPartialPayout) {
         // special handling for partial payouts -- if there is a partial payout 
         // in progress, then the vig, delta, and withdrawn are zero.
         delta = BigDecimal.ZERO;
         withdrawn = BigDecimal.ZERO;
         vig = BigDecimal.ZERO;
      } else {
         // In the computed path, settled, pending and the previous values are passed to WagerUtil
         // before any scaling. Only the results are multiplied by denom.
         delta = WagerUtil.calculateDelta(settled, pending, prevPending);
         withdrawn = WagerUtil.calculateWithdrawn(settled, pending, prevPending);
         vig = 
            WagerUtil.calculateVigorish(settled, pending, vigorish, prevSettled, prevPending, prevVig);
      }
      
      // Every amount is scaled by denom, including the zeros of the partial-payout path. With
      // denom 0.01, settled 500 and pending 200 give 5.00 and 2.00.
      return new WagerInfo(
         payout.multiply(denom), settled.multiply(denom), pending.multiply(denom), 
         vig.multiply(denom), delta.multiply(denom), withdrawn.multiply(denom));
   }

   /**
    * There is no default. A missing denom makes build() fail at the first multiply.
    */
   public WagerBuilder denom(BigDecimal denom) {
      this.denom = denom;
      return this;
   }

}
