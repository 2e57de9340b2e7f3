<?xml version="1.0" encoding="UTF-8"?>
<!-- PokerHisto: turns the poker paytable (200-1002-001-paytable.xml) into the hold strategy, a node built over the
     dealt hand (parameters HandSet, HandValuesSet and HandSuitsSet: C0..C4, each card, its value V<rank> and its
     suit). PokerHisto holds the cards of the <NAME>_GLOW mask of the first value that is 1: all five of a flush (when
     the paytable pays one), the cards that pair with another (pairs, two pairs, trips, full houses, fours), else
     none. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/">
    <AUTOHOLD>
      <xsl:if test="//Prize[@name='FLUSH']">
        <HOLD_FLUSH source="formula">HandSuitsSet/C1 == HandSuitsSet/C0 and HandSuitsSet/C2 == HandSuitsSet/C0 and HandSuitsSet/C3 == HandSuitsSet/C0 and HandSuitsSet/C4 == HandSuitsSet/C0</HOLD_FLUSH>
        <HOLD_FLUSH_GLOW>11111</HOLD_FLUSH_GLOW>
      </xsl:if>
      <HOLD_PAIRS source="formula">(HandValuesSet/C0 == HandValuesSet/C1 or HandValuesSet/C0 == HandValuesSet/C2 or HandValuesSet/C0 == HandValuesSet/C3 or HandValuesSet/C0 == HandValuesSet/C4) or (HandValuesSet/C1 == HandValuesSet/C0 or HandValuesSet/C1 == HandValuesSet/C2 or HandValuesSet/C1 == HandValuesSet/C3 or HandValuesSet/C1 == HandValuesSet/C4) or (HandValuesSet/C2 == HandValuesSet/C0 or HandValuesSet/C2 == HandValuesSet/C1 or HandValuesSet/C2 == HandValuesSet/C3 or HandValuesSet/C2 == HandValuesSet/C4) or (HandValuesSet/C3 == HandValuesSet/C0 or HandValuesSet/C3 == HandValuesSet/C1 or HandValuesSet/C3 == HandValuesSet/C2 or HandValuesSet/C3 == HandValuesSet/C4) or (HandValuesSet/C4 == HandValuesSet/C0 or HandValuesSet/C4 == HandValuesSet/C1 or HandValuesSet/C4 == HandValuesSet/C2 or HandValuesSet/C4 == HandValuesSet/C3)</HOLD_PAIRS>
      <HOLD_PAIRS_GLOW source="formula">concat((HandValuesSet/C0 == HandValuesSet/C1 or HandValuesSet/C0 == HandValuesSet/C2 or HandValuesSet/C0 == HandValuesSet/C3 or HandValuesSet/C0 == HandValuesSet/C4) ? '1' : '0', (HandValuesSet/C1 == HandValuesSet/C0 or HandValuesSet/C1 == HandValuesSet/C2 or HandValuesSet/C1 == HandValuesSet/C3 or HandValuesSet/C1 == HandValuesSet/C4) ? '1' : '0', (HandValuesSet/C2 == HandValuesSet/C0 or HandValuesSet/C2 == HandValuesSet/C1 or HandValuesSet/C2 == HandValuesSet/C3 or HandValuesSet/C2 == HandValuesSet/C4) ? '1' : '0', (HandValuesSet/C3 == HandValuesSet/C0 or HandValuesSet/C3 == HandValuesSet/C1 or HandValuesSet/C3 == HandValuesSet/C2 or HandValuesSet/C3 == HandValuesSet/C4) ? '1' : '0', (HandValuesSet/C4 == HandValuesSet/C0 or HandValuesSet/C4 == HandValuesSet/C1 or HandValuesSet/C4 == HandValuesSet/C2 or HandValuesSet/C4 == HandValuesSet/C3) ? '1' : '0')</HOLD_PAIRS_GLOW>
      <NO_HOLD>1</NO_HOLD>
      <NO_HOLD_GLOW>00000</NO_HOLD_GLOW>
    </AUTOHOLD>
  </xsl:template>
</xsl:stylesheet>
