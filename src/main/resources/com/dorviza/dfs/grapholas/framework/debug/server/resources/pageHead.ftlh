<#-- Shared head and navigation of the debug server pages; the page model gives title, htmlSets and models.NavItems. -->
<head>
<meta charset="UTF-8">
<title>${title!"DebugServer"}</title>
<#if (htmlSets.autoRefresh)?? && htmlSets.autoRefresh gt 0><meta http-equiv="refresh" content="${htmlSets.autoRefresh?c}"></#if>
</head>
<body>
<p><b>${sidebartitle!""}</b> | <#list models.NavItems![] as nav><a href="${nav.uri}">${nav.title}</a> | </#list><a href="/udm">UDM</a></p>
<h1>${title!"DebugServer"}</h1>
<#if breadcrumbs??><p><#list breadcrumbs as crumb>${crumb} / </#list></p></#if>
