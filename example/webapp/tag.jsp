<%@ page contentType="text/html; charset=UTF-8" import="com.mellerex.client.utils.ClientUtil" %>
<%@ taglib prefix="client" uri="http://mellerex.com/client/tags" %>
<html>
<head><title>The showResource tag</title></head>
<body>
<h1>What ${sessionScope.loginName} may open</h1>
<ul>
  <client:showResource resource="/user/index.jsp"><li>User page (shown by the tag)</li></client:showResource>
  <client:showResource resource="/admin/index.jsp"><li>Administration (shown by the tag)</li></client:showResource>
</ul>
<p>ClientUtil.validateDecide("/admin/index.jsp") = <%= ClientUtil.validateDecide("/admin/index.jsp") %></p>
</body>
</html>
