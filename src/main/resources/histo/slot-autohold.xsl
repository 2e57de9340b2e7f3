<?xml version="1.0" encoding="UTF-8"?>
<!-- AutoHisto: turns the paytable of the sample slot (games/200-1001-001-paytable.xml) into the Autohold node that
     the script's INPUT reads: every line of the PatternInfo bet at the BetInfo's highest bet. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/">
    <AUTOHOLD>
      <LINES type="int"><xsl:value-of select="//PatternSliderInfo/PatternInfo/@max"/></LINES>
      <BET_PER_LINE type="int"><xsl:value-of select="//PatternSliderInfo/BetInfo/@max"/></BET_PER_LINE>
    </AUTOHOLD>
  </xsl:template>
</xsl:stylesheet>
