<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_home.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "topics") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<jsp:include page="<%= Userdata.getCustomerLogoPage() %>"/>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<p><%= base.LanguageBundle.escapeHtml(Userdata.gethtml_username()) %> <%= Userdata.getHtml_serverinfoanddate() %></p>
<ul><%= Userdata.gethtml_prefercard() %></ul>
<p>
<input type="submit" name="rereadOrd" value="<%= Userdata.getMsgForJS("dradanix", "rereadButton") %>">
<input type="submit" name="menu-selected-help" value="<%= Userdata.getMsgForJS("dradanix", "help") %>">
<input type="submit" name="menu-selected-about" value="<%= Userdata.getMsgForJS("dradanix", "about") %>">
<input type="submit" name="menu-selected-logout" value="<%= Userdata.getMsgForJS("dradanix", "logout") %>">
<%= Userdata.getHtml_prodovwbutton() %>
</p>
<p><%= Userdata.getMsgForJS("dradanix", "sortBy") %>:
<input type="submit" name="sortByName" value="<%= Userdata.getMsgForJS("dradanix", "sortByName") %>">
<input type="submit" name="sortByDesc" value="<%= Userdata.getMsgForJS("dradanix", "sortByDesc") %>">
<input type="submit" name="sortByNumber" value="<%= Userdata.getMsgForJS("dradanix", "sortByNumber") %>">
<input type="submit" name="sortByCompany" value="<%= Userdata.getMsgForJS("dradanix", "sortByCompany") %>">
<input type="submit" name="sortByServer" value="<%= Userdata.getMsgForJS("dradanix", "sortByServer") %>">
<input type="submit" name="sortByMaster" value="<%= Userdata.getMsgForJS("dradanix", "sortByMaster") %>">
<input type="submit" name="sortByDeadline" value="<%= Userdata.getMsgForJS("dradanix", "sortByDeadline") %>">
<input type="submit" name="sortByPlateID" value="<%= Userdata.getMsgForJS("dradanix", "sortByPlateID") %>">
<input type="submit" name="sortByOrdervar1" value="<%= Userdata.getMsgForJS("dradanix", "sortByOrdervar1") %>">
<input type="submit" name="sortByOrdervar2" value="<%= Userdata.getMsgForJS("dradanix", "sortByOrdervar2") %>">
<input type="submit" name="sortByOrdervar3" value="<%= Userdata.getMsgForJS("dradanix", "sortByOrdervar3") %>">
<input type="submit" name="sortByCreation" value="<%= Userdata.getMsgForJS("dradanix", "sortByCreation") %>">
<input type="submit" name="sortByGroup" value="<%= Userdata.getMsgForJS("dradanix", "sortByGroup") %>">
<input type="submit" name="sortByNoSort" value="<%= Userdata.getMsgForJS("dradanix", "sortByNoSort") %>">
</p>
<%@ include file="/WEB-INF/jspf/lang.jspf" %>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_order_list() %>
<%= Userdata.getHtml_workflow_list() %>
<%= Userdata.getHtml_treefolder_list() %>
<%= Userdata.getHtml_i2kportalfolder_list() %>
</form>
</body>
</html>
