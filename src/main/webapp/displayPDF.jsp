<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:setProperty name="Userdata" property="pgcount"/>
<jsp:setProperty name="Userdata" property="pgid"/>
<jsp:setProperty name="Userdata" property="ignoreerror"/>
<% response.sendRedirect(Userdata.getHtml_displaypdf()); %>
