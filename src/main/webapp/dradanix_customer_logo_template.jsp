<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<div class="logo"><%= Userdata.gethtml_customerlogofilename() %><%= Userdata.gethtml_clientlogofilename() %></div>
