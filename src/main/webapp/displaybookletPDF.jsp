<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:setProperty name="Userdata" property="formcount"/>
<% response.sendRedirect(Userdata.getHtml_displaybookletpdf()); %>
