<%@ include file="strmsg.jsp" %>
