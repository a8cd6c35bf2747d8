<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a monitor calibration report (XML) into an HTML page: every element with its attributes and text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="name(*)"/></title></head>
      <body>
        <h1><xsl:value-of select="name(*)"/></h1>
        <xsl:apply-templates select="*"/>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="*">
    <dl>
      <dt><b><xsl:value-of select="name()"/></b>
        <xsl:for-each select="@*"><xsl:text> </xsl:text><xsl:value-of select="name()"/>=<xsl:value-of select="."/></xsl:for-each>
      </dt>
      <dd>
        <xsl:value-of select="normalize-space(text())"/>
        <xsl:apply-templates select="*"/>
      </dd>
    </dl>
  </xsl:template>
</xsl:stylesheet>
